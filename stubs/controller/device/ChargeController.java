/* Stands in for the solar MPPT charge controller behind its BLE module: a plain Modbus-RTU slave
 * (address 01) with a 16-bit register table, and the module's AT+NAME command. It computes every
 * reply from its registers and never sends unasked. Day records: 0x0400+d holds day d before today. */
package device;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ChargeController {
    /** Default blocks per kind: {start register, words...}. Blocks from 0x0120 on are the settings 0x78 restores. */
    private static final int[][][] DEFAULTS = {
            { // 0: single battery
                    {0x000A, 0x28FF, 0x300C, 0x2020, 0x4D50, 0x5054, 0x2D34, 0x3041, 0x2020, 0x2020, 0x2020, 0x0069, 0x0064, 0, 0, 0, 0},
                    {0x0101, 85, 132, 520, 69, 0x1E19, 132, 150, 20, 182, 400, 73, 0, 0x0102, 0, 123, 0, 12345, 1, 0x0F2C, 0, 0, 0},
                    {0x0121, 0},
                    {0x0200, 0, 1, 12, 4, 146, 144, 138, 132, 126, 120, 111, 120, 120, 10, 5, 15, 3, 30, 0, 0, 0, 0, 0, 0},
                    {0x0300, 0x3C64, 0x783C, 0xF01E, 0x3C14, 0, 0, 0, 0, 0, 0, 0, 0},
            },
            { // 1: dual battery
                    {0x000A, 0x1EFF, 0x180C, 0x2020, 0x4443, 0x2D44, 0x432D, 0x3330, 0x2020, 0x2020, 0x2020, 0x0064, 0x0064, 0, 0, 1, 0},
                    {0x0100, 0x0C0C, 0x5A46, 134, 128, 300, 200, 185, 138, 0x0205, 0x1E19, 0, 45, 0, 0, 0, 10000, 0, 0, 0, 5000, 24, 0, 0},
                    {0x01FF, 1, 0x1E14, 0x0404, 0x0C0C, 0xA0A0, 0x9292, 0x9090, 0x8A8A, 0x8484, 0x7E7E, 0x6F6F, 0x7878, 0x7878, 0x000A, 0x0005, 0x0303, 0x1E1E, 0},
            },
            { // 2: single battery with the output-type panel, load output in timed stages (load mode 0x55)
                    {0x000A, 0x28FF, 0x300C, 0x2020, 0x4D50, 0x5054, 0x2D34, 0x3041, 0x2020, 0x2020, 0x2020, 0x0069, 0x0064, 0, 0, 2, 0},
                    {0x0101, 85, 132, 520, 69, 0x1E19, 132, 150, 20, 182, 400, 73, 0, 0x0102, 0, 123, 0, 12345, 1, 0x0F2C, 0, 0, 0},
                    {0x0121, 0},
                    {0x0200, 0, 1, 12, 4, 146, 144, 138, 132, 126, 120, 111, 120, 120, 10, 5, 0x55, 3, 30, 6, 117, 136, 0, 0, 0},
                    {0x0300, 0x3C64, 0x783C, 0xF01E, 0x3C14, 0, 0, 0, 0, 0, 0, 0, 0},
            },
            { // 3: DC-DC, warning of a low battery (fault bit 2 of 0x010E)
                    {0x000A, 0x1EFF, 0x180C, 0x2020, 0x4443, 0x4D50, 0x5054, 0x3330, 0x2020, 0x2020, 0x2020, 0x0064, 0x0064, 0, 0, 3, 0},
                    {0x0101, 85, 132, 520, 69, 0x1E19, 128, 150, 20, 182, 400, 73, 0, 0x0102, 0x0004, 123, 0, 12345, 1, 0x0F2C, 0, 0x807D, 0},
                    {0x0121, 0},
                    {0x0200, 0, 1, 12, 4, 146, 144, 138, 132, 126, 120, 111, 120, 120, 10, 5, 0, 3, 30, 0, 105, 127, 118, 132, 144},
                    {0x0300, 0x3C64, 0x783C, 0xF01E, 0x3C14, 0, 0, 0, 0, 0, 0, 0, 0},
            },
    };

    /** A week of day records, repeated back in time: 5 words (single kinds). */
    private static final int[][] DAYS = {
            {800, 300, 150, 144, 124},
            {650, 320, 132, 143, 125},
            {720, 280, 141, 145, 123},
            {540, 350, 118, 142, 122},
            {900, 310, 165, 146, 124},
            {610, 290, 127, 143, 121},
            {760, 330, 149, 144, 123},
    };

    /** The same for the dual kind: 13 words. */
    private static final int[][] DUAL_DAYS = {
            {0, 0, 0, 0, 500, 300, 200, 100, 1250, 143, 125, 141, 124},
            {0, 0, 0, 0, 420, 260, 180, 90, 1120, 142, 124, 140, 123},
            {0, 0, 0, 0, 560, 340, 220, 110, 1380, 144, 126, 142, 125},
            {0, 0, 0, 0, 380, 240, 150, 80, 980, 141, 123, 139, 122},
            {0, 0, 0, 0, 610, 360, 240, 120, 1460, 145, 126, 143, 125},
            {0, 0, 0, 0, 450, 280, 190, 95, 1190, 142, 124, 140, 123},
            {0, 0, 0, 0, 530, 320, 210, 105, 1310, 143, 125, 141, 124},
    };

    private final int kind;
    private final String address;
    private final int rssi;
    private String name;
    private final int[] regs = new int[0x10000];
    private final int[][] days = new int[0x100][];
    private Runnable link;

    ChargeController(int kind, String name, String address, int rssi) {
        this.kind = kind;
        this.name = name;
        this.address = address;
        this.rssi = rssi;
        load(0);
        for (int d = 0; d < days.length; d++) {
            days[d] = (kind == 1 ? DUAL_DAYS : DAYS)[d % 7].clone();
        }
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getRssi() {
        return rssi;
    }

    public int reg(int address) {
        return regs[address];
    }

    public void setReg(int address, int value) {
        regs[address] = value & 0xFFFF;
    }

    /** The record of day d before today (0x0400+d), live. */
    public int[] day(int d) {
        return days[d];
    }

    /** The BLE link is up; lost runs when the controller drops it. */
    public void link(Runnable lost) {
        link = lost;
    }

    public void unlink() {
        link = null;
    }

    public boolean isLinked() {
        return link != null;
    }

    void drop() {
        Runnable lost = link;
        link = null;
        if (lost != null) {
            lost.run();
        }
    }

    /** Text written on 0000ffe2: AT+NAME=<name> renames; nothing is sent back. */
    public void command(byte[] text) {
        String s = new String(text, StandardCharsets.UTF_8);
        if (s.startsWith("AT+NAME=")) {
            name = s.substring(8);
        }
    }

    /** A Modbus frame written on 0000ffe1; returns the reply, or null for none. */
    public byte[] receive(byte[] f) {
        int n = f.length;
        if (n < 4 || f[0] != 1 || crc(f, n - 2) != (u(f, n - 2) | u(f, n - 1) << 8)) {
            return null;
        }
        switch (u(f, 1)) {
            case 0x03: {
                int start = word(f, 2);
                int[] words;
                if (start >= 0x0400 && start < 0x0500) {
                    words = days[start - 0x0400];
                } else {
                    words = Arrays.copyOfRange(regs, start, start + word(f, 4));
                }
                byte[] r = new byte[3 + words.length * 2 + 2];
                r[0] = 1;
                r[1] = 3;
                r[2] = (byte) (words.length * 2);
                for (int i = 0; i < words.length; i++) {
                    r[3 + i * 2] = (byte) (words[i] >> 8);
                    r[4 + i * 2] = (byte) words[i];
                }
                return withCrc(r);
            }
            case 0x06:
                write(word(f, 2), word(f, 4));
                return f.clone();
            case 0x10: {
                int start = word(f, 2);
                for (int i = 0; 7 + i * 2 + 1 < n - 2; i++) {
                    write(start + i, word(f, 7 + i * 2));
                }
                return withCrc(Arrays.copyOf(f, 8));
            }
            case 0x78:
                load(0x0120);
                return f.clone();
            case 0x79:
                for (int[] day : days) {
                    Arrays.fill(day, 0);
                }
                return f.clone();
            default:
                return null;
        }
    }

    private void write(int address, int value) {
        if (address == 0x0120) {
            // DC load on/off: shown in the high byte of 0x010D
            regs[0x010D] = value << 8 | regs[0x010D] & 0xFF;
        } else if (address == 0x0121) {
            // each byte 0xFF keeps its value
            int hi = value >> 8 == 0xFF ? regs[address] >> 8 : value >> 8;
            int lo = (value & 0xFF) == 0xFF ? regs[address] & 0xFF : value & 0xFF;
            regs[address] = hi << 8 | lo;
            return;
        }
        setReg(address, value);
    }

    /** Sets the default blocks starting at from or later. */
    private void load(int from) {
        for (int[] block : DEFAULTS[kind]) {
            if (block[0] >= from) {
                System.arraycopy(block, 1, regs, block[0], block.length - 1);
            }
        }
    }

    private static byte[] withCrc(byte[] r) {
        int crc = crc(r, r.length - 2);
        r[r.length - 2] = (byte) crc;
        r[r.length - 1] = (byte) (crc >> 8);
        return r;
    }

    /** Modbus CRC-16 of the first n bytes. */
    static int crc(byte[] b, int n) {
        int crc = 0xFFFF;
        for (int i = 0; i < n; i++) {
            crc ^= b[i] & 0xFF;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? crc >> 1 ^ 0xA001 : crc >> 1;
            }
        }
        return crc;
    }

    private static int u(byte[] b, int i) {
        return b[i] & 0xFF;
    }

    private static int word(byte[] b, int i) {
        return u(b, i) << 8 | u(b, i + 1);
    }
}
