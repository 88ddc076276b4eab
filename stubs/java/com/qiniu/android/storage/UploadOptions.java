package com.qiniu.android.storage;

/**
 * Replacement of the qiniu SDK's UploadOptions. The app always passes null, so it has no members.
 */
public final class UploadOptions {
}
