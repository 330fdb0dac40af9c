/*
 * Describes an image to edit, given either as raw bytes or as a file path. A Builder sets the
 * fields on one instance and returns that instance from build().
 */
package com.wellevia.activity.bean.open;

/** An image to edit (bytes, or a file path) and whether the result goes to the photo album. */
public class AlbumEditorInfo {
    public byte[] imageData;
    public String imagePath;
    public boolean saveAlbum;

    public static class Builder {
        private final AlbumEditorInfo info = new AlbumEditorInfo();

        public Builder setImageData(byte[] imageData) {
            info.imageData = imageData;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            info.imagePath = imagePath;
            return this;
        }

        public Builder setSaveAlbum(boolean saveAlbum) {
            info.saveAlbum = saveAlbum;
            return this;
        }

        /**
         * Returns the same instance every time. Nothing here prevents both imageData and imagePath
         * from being set.
         */
        public AlbumEditorInfo build() {
            return info;
        }
    }
}
