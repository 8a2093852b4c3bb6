/*
 * Groups integer opcode constants in one class; values run 0x0 to 0x3, then 0x5, and 0x10, 0x11
 * and 0x13.
 */
package com.org.tomlight.ble;

public class Opcode {
    public static final int OpcodeOnOff = 0x0;
    public static final int OpcodeCW = 0x1;
    public static final int OpcodeRGB = 0x2;
    public static final int OpcodeNightLamp = 0x3;
    public static final int OpcodeAuxiliaryLamp = 0x5;
    public static final int OpcodeSetGroup = 0x10;
    public static final int OpcodeRemoveGroup = 0x11;
    public static final int OpcodeMatchClearCode = 0x13;
}
