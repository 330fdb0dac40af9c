/*
 * Subclasses the AndroidX FileProvider without adding any behaviour of its own.
 */
package com.dalsabex;

import androidx.core.content.FileProvider;

public class RhFileProvider extends FileProvider {

	public RhFileProvider() {
		super();
	}
}
