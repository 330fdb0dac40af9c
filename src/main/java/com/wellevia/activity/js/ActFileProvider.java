package com.wellevia.activity.js;

import androidx.core.content.FileProvider;

/**
 * The SDK's own FileProvider (authority "<package>.fileprovider"), a separate class so it can be
 * declared next to an app's own provider; getUriForFile is inherited.
 */
public class ActFileProvider extends FileProvider {
}
