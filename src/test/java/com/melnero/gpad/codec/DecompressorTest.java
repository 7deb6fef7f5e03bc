package com.melnero.gpad.codec;

import static org.junit.Assert.assertEquals;

import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.net.PacketWriter;

import java.util.zip.Deflater;

import org.junit.Test;

public class DecompressorTest {
    @Test
    public void symbolTableRecordInflates() {
        // 2956 record: i32, i32 version, u16 count, zlib(count x {str code, str name, str pinyin}).
        int count = 300;
        PacketWriter table = new PacketWriter();
        for (int i = 0; i < count; i++) {
            table.writeString(String.format("%06d", i));
            table.writeString("\u80a1\u7968" + i);
            table.writeString("GP" + i);
        }
        byte[] plain = table.toByteArray();
        Deflater deflater = new Deflater();
        deflater.setInput(plain);
        deflater.finish();
        byte[] buffer = new byte[plain.length + 64];
        byte[] compressed = java.util.Arrays.copyOf(buffer, deflater.deflate(buffer));

        PacketWriter record = new PacketWriter();
        record.writeInt(0);
        record.writeInt(7);
        record.writeShort(count);
        for (byte b : compressed) {
            record.writeByte(b);
        }
        PacketReader reader = new PacketReader(record.toByteArray());
        reader.readInt32();
        assertEquals(7, reader.readInt32());
        assertEquals(count, reader.readUnsignedShort());
        PacketReader names = new PacketReader(Decompressor.decompress(reader.readRemaining()));
        for (int i = 0; i < count; i++) {
            assertEquals(String.format("%06d", i), names.readString());
            assertEquals("\u80a1\u7968" + i, names.readString());
            assertEquals("GP" + i, names.readString());
        }
    }
}
