/*
 * Holds the layout settings a print job needs: font size and line height in pixels, a page size
 * and an image location, all set together through the only constructor and changeable one by one
 * afterwards through the setters.
 */
package com.fenvedex.rest.puntored.process.printers;

import java.io.Serializable;

public class PrinterConfig implements Serializable {

    private int sizeFont = 0; //IN PIXEL
    private int sizeLine = 0; //IN PIXEL
    /**
     * No unit is given for the page size; it is stored and returned as received.
     */
    private int pageSize =0;
    private String imageUrl=null;

    public PrinterConfig(int sizeFont, int sizeLine, int pageSize, String urlImage) {
        this.sizeFont = sizeFont;
        this.sizeLine = sizeLine;
        this.pageSize = pageSize;
        this.imageUrl = urlImage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getSizeFont() {
        return sizeFont;
    }

    public void setSizeFont(int sizeFont) {
        this.sizeFont = sizeFont;
    }

    public int getSizeLine() {
        return sizeLine;
    }

    public void setSizeLine(int sizeLine) {
        this.sizeLine = sizeLine;
    }

}
