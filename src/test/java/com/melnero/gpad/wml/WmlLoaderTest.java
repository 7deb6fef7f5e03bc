package com.melnero.gpad.wml;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WmlLoaderTest {

    @Test
    public void bulletinCardGivesTitleAndText() {
        String wml = "<wml><head></head><card id=\"c1\" title=\"Notice\"><p>First line<br/>Second line</p></card></wml>";
        WmlLoader loader = new WmlLoader(null);
        loader.parse(wml.getBytes(StandardCharsets.UTF_8));
        assertEquals("Notice", loader.getTitle());
        assertEquals("First line\nSecond line", loader.getText());
    }

    @Test
    public void unquotedTitleKeepsItsLastCharacter() {
        WmlLoader loader = new WmlLoader(null);
        loader.parse("<card title=Notice>text</card>".getBytes(StandardCharsets.UTF_8));
        assertEquals("Notice", loader.getTitle());
        assertEquals("text", loader.getText());
    }

    @Test
    public void cardCutShortKeepsItsText() {
        WmlLoader loader = new WmlLoader(null);
        loader.parse("<wml><card title=\"Notice\"><p>First line".getBytes(StandardCharsets.UTF_8));
        assertEquals("Notice", loader.getTitle());
        assertEquals("First line", loader.getText());
    }
}
