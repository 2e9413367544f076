/* Stands in for the charge controllers in radio range: four stand-in controllers, one of each
 * kind the app tells apart by register 0x0018 (0 single, 1 dual battery, 2 output type, 3 DC-DC). */
package device;

import java.util.ArrayList;
import java.util.List;

public class Controllers {
    private static List<ChargeController> all = make();

    public static List<ChargeController> all() {
        return all;
    }

    /** Recreates all four with their default registers, names and records. */
    public static void reset() {
        all = make();
    }

    /** The connected controller drops its link, as one out of range would. */
    public static void drop() {
        for (ChargeController c : all) {
            c.drop();
        }
    }

    private static List<ChargeController> make() {
        List<ChargeController> list = new ArrayList<>();
        list.add(new ChargeController(0, "MPPT-40A", "C8:47:8C:10:00:01", -45));
        list.add(new ChargeController(1, "DC-DC-30", "C8:47:8C:10:00:02", -62));
        list.add(new ChargeController(2, "MPPT-40A-L", "C8:47:8C:10:00:03", -74));
        list.add(new ChargeController(3, "DCMPPT30", "C8:47:8C:10:00:04", -85));
        return list;
    }
}
