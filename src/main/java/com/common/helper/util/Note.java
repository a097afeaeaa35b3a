package com.common.helper.util;

/**
 * 笔记
 */

public class Note {
}
