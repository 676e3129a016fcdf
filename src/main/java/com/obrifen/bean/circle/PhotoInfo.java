/*
 * Public-field holder for a photo's url together with w and h.
 */
package com.obrifen.bean.circle;

public class PhotoInfo {
        public String url;
        public int w;
        public int h;
}
