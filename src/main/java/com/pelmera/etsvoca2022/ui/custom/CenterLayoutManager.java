/*
 * A LinearLayoutManager subclass that adds nothing. The one-argument superclass constructor gives
 * vertical orientation, not reversed.
 */
package com.pelmera.etsvoca2022.ui.custom;

import androidx.recyclerview.widget.LinearLayoutManager;

/** The vertical layout manager of the TOEIC word list. */
public class CenterLayoutManager extends LinearLayoutManager {
    public CenterLayoutManager() {
        // LinearLayoutManager does not use the context.
        super(null);
    }
}
