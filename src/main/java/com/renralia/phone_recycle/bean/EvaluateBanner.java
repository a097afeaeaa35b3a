package com.renralia.phone_recycle.bean;

/**
 * Banner action: evaluate this phone.
 */
public class EvaluateBanner {
}
