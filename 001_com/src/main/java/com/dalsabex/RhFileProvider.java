package com.dalsabex;

import android.support.v4.content.FileProvider;

public class RhFileProvider extends FileProvider {

	public RhFileProvider() {
		super();
	}
}
