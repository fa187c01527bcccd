// Stand-in for the Rongta printer SDK, written from this app's calls (rugtek/BP02Activity); not the vendor's code.
package com.rt.printerlibrary.enumerate;

/** Print speed, named by the number the label languages take (SPEED n). */
public enum SpeedEnum {
    SPEED_1("1"), SPEED_2("2"), SPEED_3("3"), SPEED_4("4"), SPEED_5("5"), SPEED_6("6");

    private final String value;

    SpeedEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The speed named by value, or null for an unknown one. */
    public static SpeedEnum getEnumByString(String value) {
        for (SpeedEnum speed : values()) {
            if (speed.value.equals(value)) {
                return speed;
            }
        }
        return null;
    }
}
