/*
 * Plain holder for a printer's name, MAC address and paper width.
 */
package com.obvolia.bman.data;

public class PrinterInfo {
    public String name;
    public String macAddress;
    public int paperWidth;
}
