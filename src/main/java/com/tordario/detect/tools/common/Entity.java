/*
 * Empty class declaring no fields or methods, so it holds no state.
 */
package com.tordario.detect.tools.common;

public class Entity {
}
