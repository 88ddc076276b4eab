/*
 * Creates a new tab fragment on every call; any index other than 0, 1 or 2 returns null, so
 * callers must pass one of the three.
 */
package com.elrotia.base;

import com.elrotia.fragment.AskFragment;
import com.elrotia.fragment.MeFragment;
import com.elrotia.fragment.SideFragment;

/**
 * The main screen's tabs by index: 0 nearby (SideFragment), 1 state (AskFragment), 2 me (MeFragment).
 */
public class FragmentFactory {

	public static BaseFragment createFragment(int index) {
		switch (index) {
		case 0:
			return new SideFragment();
		case 1:
			return new AskFragment();
		case 2:
			return new MeFragment();
		default:
			return null;
		}
	}
}
