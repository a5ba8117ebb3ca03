/*
 * Plain holder for one app-list entry, its fields mirroring the rz_app_list columns.
 */
package com.obvolia.bman.data;

public class HCAppList {
    public int m_id;
    public String m_name;
    public int m_imageID;
    public int m_cheched;
    public int m_position;
}
