/*
 * A county known only by its name, read through one getter.
 */
package com.libapi.recycle.modelreflact;

import java.io.Serializable;

/**
 * A county.
 */
public class CountyListModel implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
