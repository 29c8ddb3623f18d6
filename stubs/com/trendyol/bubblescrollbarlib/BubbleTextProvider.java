// Replacement for the BubbleScrollBar library, which no registry here serves: gives the bubble's
// text for a list position.
package com.trendyol.bubblescrollbarlib;

public interface BubbleTextProvider {
    String provideBubbleText(int pos);
}
