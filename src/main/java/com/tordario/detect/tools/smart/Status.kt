/*
 * States a check can be in; the names are compared as strings, for example against
 * currentCheckStatus().
 */
package com.tordario.detect.tools.smart

enum class Status {
    UNCHECK, CHECKIND, UNSUPPORT, SUCCESS, FAILED
}
