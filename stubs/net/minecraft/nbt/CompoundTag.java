// Part of the stand-in of Minecraft/Forge for running the mod here: a map of named, typed values (byte, int, long, float, double, string, int[], nested tags).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag {
    /**
     * Type ids come from this array's order (int 2, string 6, compound 8), which differs from
     * Minecraft's NBT ids (int 3, string 8, compound 10), so these streams don't interchange with
     * real NBT; short, byte-array, list and long-array tags don't exist here.
     */
    private static final Class<?>[] TYPES = {null, Byte.class, Integer.class, Long.class, Float.class, Double.class, String.class, int[].class, CompoundTag.class};
    private final Map<String, Object> values = new LinkedHashMap<>();

    private long number(String key) { return values.get(key) instanceof Number n ? n.longValue() : 0; }
    private double decimal(String key) { return values.get(key) instanceof Number n ? n.doubleValue() : 0; }

    public void m_128379_(String key, boolean value) { values.put(key, (byte) (value ? 1 : 0)); }
    public void m_128405_(String key, int value) { values.put(key, value); }
    public void m_128356_(String key, long value) { values.put(key, value); }
    public void putFloat(String key, float value) { values.put(key, value); }
    public void putDouble(String key, double value) { values.put(key, value); }
    public void m_128359_(String key, String value) { values.put(key, value); }
    public void put(String key, CompoundTag value) { values.put(key, value); }
    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
        values.put(key, new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public boolean m_128471_(String key) { return (byte) number(key) != 0; }
    public int m_128451_(String key) { return (int) number(key); }
    public long m_128454_(String key) { return number(key); }
    public float getFloat(String key) { return (float) decimal(key); }
    public double getDouble(String key) { return decimal(key); }
    public String m_128461_(String key) { return values.get(key) instanceof String s ? s : ""; }
    public CompoundTag getCompound(String key) { return values.get(key) instanceof CompoundTag t ? t : new CompoundTag(); }
    public boolean m_128403_(String key) { return values.get(key) instanceof int[] a && a.length == 4; }
    public UUID m_128342_(String key) {
        if (!(values.get(key) instanceof int[] a) || a.length != 4) throw new IllegalArgumentException("No UUID under " + key);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public boolean m_128441_(String key) { return values.containsKey(key); }
    public void m_128473_(String key) { values.remove(key); }
    public Set<String> getAllKeys() { return values.keySet(); }
    public boolean isEmpty() { return values.isEmpty(); }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof CompoundTag t ? t.copy() : v instanceof int[] a ? a.clone() : v));
        return copy;
    }

    /** Writes each entry as type byte, name, value; a 0 byte ends the tag. */
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            int type = Arrays.asList(TYPES).indexOf(v.getClass());
            out.writeByte(type);
            out.writeUTF(e.getKey());
            switch (type) {
                case 1 -> out.writeByte((Byte) v);
                case 2 -> out.writeInt((Integer) v);
                case 3 -> out.writeLong((Long) v);
                case 4 -> out.writeFloat((Float) v);
                case 5 -> out.writeDouble((Double) v);
                case 6 -> out.writeUTF((String) v);
                case 7 -> { out.writeInt(((int[]) v).length); for (int i : (int[]) v) out.writeInt(i); }
                default -> ((CompoundTag) v).write(out);
            }
        }
        out.writeByte(0);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (int type; (type = in.readByte()) != 0; ) {
            String key = in.readUTF();
            tag.values.put(key, switch (type) {
                case 1 -> in.readByte();
                case 2 -> in.readInt();
                case 3 -> in.readLong();
                case 4 -> in.readFloat();
                case 5 -> in.readDouble();
                case 6 -> in.readUTF();
                case 7 -> { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); yield a; }
                // Nested tags recurse with no depth or size cap, unlike Minecraft's reader, which
                // counts bytes read and refuses nesting deeper than 512.
                case 8 -> read(in);
                default -> throw new IOException("Unknown tag type " + type);
            });
        }
        return tag;
    }

    @Override public boolean equals(Object o) {
        if (!(o instanceof CompoundTag t) || !t.values.keySet().equals(values.keySet())) return false;
        for (String k : values.keySet()) if (!Arrays.deepEquals(new Object[]{values.get(k)}, new Object[]{t.values.get(k)})) return false;
        return true;
    }

    @Override public int hashCode() {
        int h = 0;
        for (Map.Entry<String, Object> e : values.entrySet()) h += e.getKey().hashCode() ^ Arrays.deepHashCode(new Object[]{e.getValue()});
        return h;
    }

    /**
     * Keys are never quoted and strings always get double quotes, unlike Minecraft's SNBT, which
     * quotes keys holding characters outside letters, digits and ._+- and puts strings containing
     * a double quote in single quotes.
     */
    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        values.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(
                v instanceof Byte ? v + "b" : v instanceof Long ? v + "L" : v instanceof Float ? v + "f" : v instanceof Double ? v + "d"
                        : v instanceof String s ? '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"'
                        : v instanceof int[] a ? "[I;" + Arrays.toString(a).replace(" ", "").substring(1) : v));
        return sb.append('}').toString();
    }
}
