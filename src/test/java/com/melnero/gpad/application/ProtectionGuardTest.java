package com.melnero.gpad.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnero.gpad.trade.TradeSession;
import com.melnero.gpad.trade.model.ConfigInfo;
import com.melnero.gpad.trade.model.ShortKeyValue;

import java.util.HashMap;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProtectionGuardTest {

    @Test
    public void savedBrokerListIsLoadedByANewGuard() {
        ConfigInfo broker = new ConfigInfo();
        broker.name = "Broker A";
        broker.separator = 'B';
        broker.options = new HashMap();
        broker.options.put("4", "2");
        ShortKeyValue server = new ShortKeyValue();
        server.key = "127.0.0.1";
        server.index = 9100;
        server.kind = 1;
        server.status = 2;
        broker.items = new Vector();
        broker.items.add(server);
        Vector traders = new Vector();
        traders.add(broker);

        new ProtectionGuard(RuntimeEnvironment.getApplication()).saveTraders(traders, (short) 77);

        ProtectionGuard guard = new ProtectionGuard(RuntimeEnvironment.getApplication());
        assertEquals(77, guard.readStoredCrc());
        guard.ensureLoaded();
        assertTrue(TradeSession.matchesTradersCrc((short) 77));
        assertEquals(1, TradeSession.getTraderList().size());
        assertEquals("Broker A", TradeSession.getTraderName());
        ConfigInfo loaded = TradeSession.getConfigInfo();
        assertEquals('B', loaded.separator);
        assertEquals("2", loaded.options.get("4"));
        ShortKeyValue loadedServer = (ShortKeyValue) loaded.items.get(0);
        assertEquals("127.0.0.1", loadedServer.key);
        assertEquals(9100, loadedServer.index);
        assertEquals(1, loadedServer.kind);
        assertEquals(2, loadedServer.status);
    }
}
