package com.obvolia.ecim.adapter;

import com.obvolia.ecim.data.ECUser;

import java.util.ArrayList;

/**
 * The contacts of the logged-in user.
 */
public class ECContactList extends ArrayList<ECUser> {
}
