/*
 * Stand-in for android-pdf-viewer's page scroll listener (see PDFView beside it).
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageScrollListener {
	void onPageScrolled(int page, float positionOffset);
}
