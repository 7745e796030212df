/*
 * Maps an index to a Fragment; with only a default branch, every index returns null.
 */
package com.obtenex.app.ui;

import android.app.Fragment;

public class FragmentFactory {
	
	public static Fragment getInstanceByIndex(int index) {
		Fragment fragment = null;
		switch (index) {
		default:
			break;
		}
		return fragment;
	}
	
}
