// Replacement for the BubbleScrollBar library, which no registry here serves. While the attached
// list scrolls, a bubble shows the provider's text for the position at the top of the list; it
// hides when the list comes to rest.
package com.trendyol.bubblescrollbarlib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Unlike the BubbleScrollBar library, whose bar has a thumb the user can drag to scroll the list,
 * this stub draws no track or thumb and never moves the list; it only shows its text bubble while
 * the list scrolls.
 */
public class BubbleScrollBar extends FrameLayout {
    private final TextView bubble;
    private BubbleTextProvider bubbleTextProvider;

    public BubbleScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bubble = new TextView(context);
        bubble.setBackgroundColor(Color.DKGRAY);
        bubble.setTextColor(Color.WHITE);
        bubble.setTextSize(28);
        bubble.setGravity(Gravity.CENTER);
        bubble.setMinWidth(120);
        bubble.setVisibility(GONE);
        addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setBubbleTextProvider(BubbleTextProvider bubbleTextProvider) {
        this.bubbleTextProvider = bubbleTextProvider;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (bubbleTextProvider != null && position != RecyclerView.NO_POSITION && (dx != 0 || dy != 0)) {
                    bubble.setText(bubbleTextProvider.provideBubbleText(position));
                    bubble.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    bubble.setVisibility(GONE);
                }
            }
        });
    }
}
