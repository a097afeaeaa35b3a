/*
 * Abstract base fragment adding nothing to FragmentHelper; it gives app fragments a shared
 * superclass.
 */
package com.tordario.detect.tools.base;

import com.common.helper.fragment.FragmentHelper;

public abstract class BaseFragment extends FragmentHelper {
}
