/*
 * Empty class with no members or behaviour.
 */
package com.common.helper.badge;

public class BGABadgeInit {
}
