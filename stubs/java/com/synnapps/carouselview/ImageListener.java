// Stand-in for the carousel library com.synnapps.carouselview, which no registry serves here.
package com.synnapps.carouselview;

import android.widget.ImageView;

/** Fills the image of one page of a CarouselView. */
public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
