package com.eltezo.demo_door.view;

/**
 * Keys of the password keypad (PayPasswordView): what each key does and the digit it adds.
 */
public enum KeyboardEnum {
    cancel(ActionEnum.cancel, ""),
    zero(ActionEnum.add, "0"),
    one(ActionEnum.add, "1"),
    two(ActionEnum.add, "2"),
    three(ActionEnum.add, "3"),
    four(ActionEnum.add, "4"),
    five(ActionEnum.add, "5"),
    sex(ActionEnum.add, "6"),
    seven(ActionEnum.add, "7"),
    eight(ActionEnum.add, "8"),
    nine(ActionEnum.add, "9"),
    del(ActionEnum.delete, ""),
    longdel(ActionEnum.longClick, ""),
    sure(ActionEnum.sure, "");

    public enum ActionEnum {
        add, delete, longClick, cancel, sure
    }

    private final ActionEnum type;
    private final String value;

    KeyboardEnum(ActionEnum type, String value) {
        this.type = type;
        this.value = value;
    }

    public ActionEnum getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
