/*
 * Asks the user for runtime permissions one at a time through OnePermissionUtil and reports the
 * outcome to a PermissionUtil.PermissionCallback as three lists. Only the first list, the granted
 * permissions, is ever filled; the other two are always passed empty. Requests for several
 * permissions chain: each next prompt is issued from the previous listener, and only when the
 * previous permission was granted. The callback is invoked from whichever listener ends the chain.
 * When the device runs API 33 or higher and the app also targets 33 or higher, storage requests
 * switch to READ_MEDIA_IMAGES and, in some methods, READ_MEDIA_VIDEO.
 */
package com.wellevia.activity.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.wellevia.activity.utils.Logger;
import com.wellevia.permission.newapi.PermissionUtil;
import com.wellevia.permission.open.OnePermissionListener;
import com.wellevia.permission.open.OnePermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求器
 */
public class PermissionRequester {
    
    private static class PermissionRequesterHolder {
        private static final PermissionRequester instance = new PermissionRequester();
    }
    
    public static PermissionRequester getInstance() {
        return PermissionRequesterHolder.instance;
    }
    
    private PermissionRequester() {
    }
    
    /**
     * 初始化权限请求器
     */
    public void initialize(Context context) {
    }
    
    /**
     * 请求多种媒体权限
     */
    public void requestMediaPermissions(Activity activity, PermissionUtil.PermissionCallback callback) {
        // Both the running OS level and the app's declared target must be at least 33; if either
        // is lower, nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (activity.getApplicationInfo().targetSdkVersion >= 33) {
                requestReadImageAndVideo(activity, callback);
                return;
            }
        }
        if (callback != null) {
            // Below that level no prompt is shown, and the callback receives three empty lists at
            // once on the calling thread; a null callback is skipped here.
            callback.onPermissionResult(new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>());
        }
    }
    
    /**
     * 请求麦克风权限
     */
    public void requestMicrophonePermission(Activity activity, PermissionUtil.PermissionCallback callback) {
        // A single prompt on every API level, so the granted list holds RECORD_AUDIO or is empty.
        OnePermissionUtil.requestPermission(activity, Manifest.permission.RECORD_AUDIO, new OnePermissionListener() {
            @Override
            public void onPermissionResult(String permission, boolean granted) {
                List<String> grantedList = new ArrayList<String>();
                if (granted) {
                    Logger.d("requestMicrophonePermission onPermissionResult granted.");
                    grantedList.add(Manifest.permission.RECORD_AUDIO);
                } else {
                    Logger.d("requestMicrophonePermission onPermissionResult deniedPermissions");
                }
                callback.onPermissionResult(grantedList, new ArrayList<String>(), new ArrayList<String>());
            }
        });
    }
    
    /**
     * 请求读取和写入存储权限
     */
    public void requestReadAndWriteStorage(final Activity activity, final PermissionUtil.PermissionCallback callback) {
        // On API 33+ with a target of 33+, write access is not requested at all; the media-read
        // chain of requestReadImageAndVideo runs instead, and its result names media permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (activity.getApplicationInfo().targetSdkVersion >= 33) {
                requestReadImageAndVideo(activity, callback);
                return;
            }
        }
        
        // Legacy path: read is asked first, and write is asked only after read is granted.
        OnePermissionUtil.requestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, new OnePermissionListener() {
            @Override
            public void onPermissionResult(String permission, boolean granted) {
                // Nothing is ever added to this outer list, so a denied read reports an empty
                // list.
                ArrayList<String> grantedList = new ArrayList<String>();
                if (granted) {
                    Logger.d("requestReadAndWriteStoragePermission onPermissionResult granted.");
                    OnePermissionUtil.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 
                        new OnePermissionListener() {
                            @Override
                            public void onPermissionResult(String permission, boolean granted) {
                                // A fresh list for the write result: even when both are granted,
                                // it names only WRITE_EXTERNAL_STORAGE and never
                                // READ_EXTERNAL_STORAGE. Example: read granted and write denied
                                // gives an empty list.
                                List<String> grantedList = new ArrayList<String>();
                                if (granted) {
                                    Logger.d("requestReadAndWriteStoragePermission WRITE_EXTERNAL_STORAGE onPermissionResult granted.");
                                    grantedList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                } else {
                                    Logger.d("requestReadAndWriteStoragePermission WRITE_EXTERNAL_STORAGE onPermissionResult deniedPermissions");
                                }
                                callback.onPermissionResult(grantedList, new ArrayList<String>(), new ArrayList<String>());
                            }
                        });
                } else {
                    Logger.d("requestReadAndWriteStoragePermission onPermissionResult deniedPermissions");
                    callback.onPermissionResult(grantedList, new ArrayList<String>(), new ArrayList<String>());
                }
            }
        });
    }
    
    /**
     * 请求读取图片和视频权限
     */
    public void requestReadImageAndVideo(final Activity activity, final PermissionUtil.PermissionCallback callback) {
        // Images are asked first, and video only after images is granted. A denied images prompt
        // ends the chain with an empty list, and the video prompt is never shown.
        OnePermissionUtil.requestPermission(activity, Manifest.permission.READ_MEDIA_IMAGES, new OnePermissionListener() {
            @Override
            public void onPermissionResult(String permission, boolean granted) {
                // Shared with the nested video listener, which appends to it; the possible results
                // are empty, [READ_MEDIA_IMAGES] or [READ_MEDIA_IMAGES, READ_MEDIA_VIDEO].
                List<String> grantedList = new ArrayList<String>();
                if (granted) {
                    Logger.d("[requestReadImageAndVideo] READ_MEDIA_IMAGES onPermissionResult granted.");
                    grantedList.add(Manifest.permission.READ_MEDIA_IMAGES);
                    OnePermissionUtil.requestPermission(activity, Manifest.permission.READ_MEDIA_VIDEO, 
                        new OnePermissionListener() {
                            @Override
                            public void onPermissionResult(String permission, boolean granted) {
                                if (granted) {
                                    Logger.d("[requestReadImageAndVideo] READ_MEDIA_VIDEO onPermissionResult granted.");
                                    // Images is already in the list; a denied video leaves it there.
                                    grantedList.add(Manifest.permission.READ_MEDIA_VIDEO);
                                } else {
                                    Logger.d("[requestReadImageAndVideo] READ_MEDIA_VIDEO onPermissionResult deniedPermissions");
                                }
                                callback.onPermissionResult(grantedList, new ArrayList<String>(), new ArrayList<String>());
                            }
                        });
                } else {
                    Logger.d("[requestReadImageAndVideo] READ_MEDIA_IMAGES onPermissionResult deniedPermissions");
                    callback.onPermissionResult(grantedList, new ArrayList<String>(), new ArrayList<String>());
                }
            }
        });
    }
    
    /**
     * 请求读取存储权限
     */
    public void requestReadStorage(final Activity activity, final PermissionUtil.PermissionCallback callback) {
        // Same version switch as the other storage requests; on API 33+ the result can include
        // video as well as images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (activity.getApplicationInfo().targetSdkVersion >= 33) {
                requestReadImageAndVideo(activity, callback);
                return;
            }
        }
        
        // Below API 33 only READ_EXTERNAL_STORAGE is asked, and the list holds it or is empty.
        OnePermissionUtil.requestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, new OnePermissionListener() {
            @Override
            public void onPermissionResult(String permission, boolean granted) {
                List<String> grantedList = new ArrayList<String>();
                if (granted) {
                    Logger.d("requestReadStoragePermission onPermissionResult granted.");
                    grantedList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    Logger.d("requestReadStoragePermission onPermissionResult deniedPermissions");
                }
                callback.onPermissionResult(grantedList, new ArrayList<String>(), new ArrayList<String>());
            }
        });
    }
    
    /**
     * 请求存储权限
     */
    public void requestStorage(final Activity activity, final PermissionUtil.PermissionCallback callback) {
        // Unlike requestReadStorage, this API 33+ branch asks only for READ_MEDIA_IMAGES and never
        // shows a video prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (activity.getApplicationInfo().targetSdkVersion >= 33) {
                OnePermissionUtil.requestPermission(activity, Manifest.permission.READ_MEDIA_IMAGES, 
                    new OnePermissionListener() {
                        @Override
                        public void onPermissionResult(String permission, boolean granted) {
                            List<String> grantedList = new ArrayList<String>();
                            if (granted) {
                                Logger.d("[requestStorage] READ_MEDIA_IMAGES onPermissionResult granted.");
                                grantedList.add(Manifest.permission.READ_MEDIA_IMAGES);
                            } else {
                                Logger.d("[requestStorage] READ_MEDIA_IMAGES onPermissionResult deniedPermissions");
                            }
                            callback.onPermissionResult(grantedList, new ArrayList<String>(), new ArrayList<String>());
                        }
                    });
                // Returns so the legacy prompts below are not also started; the result arrives
                // later through the listener.
                return;
            }
        }
        
        // The legacy path mirrors requestReadAndWriteStorage: read first, then write, and only
        // WRITE_EXTERNAL_STORAGE is ever reported.
        OnePermissionUtil.requestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, new OnePermissionListener() {
            @Override
            public void onPermissionResult(String permission, boolean granted) {
                ArrayList<String> grantedList = new ArrayList<String>();
                if (granted) {
                    Logger.d("requestStorage granted.");
                    OnePermissionUtil.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 
                        new OnePermissionListener() {
                            @Override
                            public void onPermissionResult(String permission, boolean granted) {
                                List<String> grantedList = new ArrayList<String>();
                                if (granted) {
                                    Logger.d("requestStorage WRITE_EXTERNAL_STORAGE granted.");
                                    grantedList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                } else {
                                    Logger.d("requestStorage WRITE_EXTERNAL_STORAGE deniedPermissions");
                                }
                                callback.onPermissionResult(grantedList, new ArrayList<String>(), new ArrayList<String>());
                            }
                        });
                } else {
                    Logger.d("requestStorage deniedPermissions");
                    callback.onPermissionResult(grantedList, new ArrayList<String>(), new ArrayList<String>());
                }
            }
        });
    }
    
    /**
     * 请求存储和相机权限
     */
    public void requestStorageAndCamera(final Activity activity, final PermissionUtil.PermissionCallback callback) {
        // Camera is always asked first, and storage only after camera is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (activity.getApplicationInfo().targetSdkVersion >= 33) {
                OnePermissionUtil.requestPermission(activity, Manifest.permission.CAMERA, new OnePermissionListener() {
                    @Override
                    public void onPermissionResult(String permission, boolean granted) {
                        List<String> grantedList = new ArrayList<String>();
                        if (granted) {
                            Logger.d("[requestStorageAndCamera] CAMERA onPermissionResult granted.");
                            grantedList.add(Manifest.permission.CAMERA);
                            OnePermissionUtil.requestPermission(activity, Manifest.permission.READ_MEDIA_IMAGES, 
                                new OnePermissionListener() {
                                    @Override
                                    public void onPermissionResult(String permission, boolean granted) {
                                        // The images listener builds its own list. Both granted
                                        // yields [CAMERA, READ_MEDIA_IMAGES], while camera granted
                                        // with images denied yields an empty list.
                                        List<String> grantedList = new ArrayList<String>();
                                        if (granted) {
                                            Logger.d("[requestStorageAndCamera] READ_MEDIA_IMAGES onPermissionResult granted.");
                                            grantedList.add(Manifest.permission.CAMERA);
                                            grantedList.add(Manifest.permission.READ_MEDIA_IMAGES);
                                        } else {
                                            Logger.d("[requestStorageAndCamera] READ_MEDIA_IMAGES onPermissionResult deniedPermissions");
                                        }
                                        callback.onPermissionResult(grantedList, new ArrayList<String>(), new ArrayList<String>());
                                    }
                                });
                        } else {
                            // Camera denied: storage is never asked, and the list is empty.
                            Logger.d("requestStorageAndCamera CAMERA onPermissionResult deniedPermissions");
                            callback.onPermissionResult(grantedList, new ArrayList<String>(), new ArrayList<String>());
                        }
                    }
                });
                return;
            }
        }
        
        // The legacy chain has three prompts, camera, then read, then write, and each starts only
        // if the one before it was granted.
        OnePermissionUtil.requestPermission(activity, Manifest.permission.CAMERA, new OnePermissionListener() {
            @Override
            public void onPermissionResult(String permission, boolean granted) {
                List<String> grantedList = new ArrayList<String>();
                if (granted) {
                    Logger.d("requestStorageAndCamera CAMERA onPermissionResult granted.");
                    grantedList.add(Manifest.permission.CAMERA);
                    OnePermissionUtil.requestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, 
                        new OnePermissionListener() {
                            @Override
                            public void onPermissionResult(String permission, boolean granted) {
                                ArrayList<String> grantedList = new ArrayList<String>();
                                if (granted) {
                                    Logger.d("requestStorageAndCamera READ_EXTERNAL_STORAGE onPermissionResult granted.");
                                    OnePermissionUtil.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 
                                        new OnePermissionListener() {
                                            @Override
                                            public void onPermissionResult(String permission, boolean granted) {
                                                // Only a grant of all three reports anything, and
                                                // then the list is [CAMERA, WRITE_EXTERNAL_STORAGE];
                                                // READ_EXTERNAL_STORAGE is never listed, and a
                                                // denial at any step gives an empty list.
                                                List<String> grantedList = new ArrayList<String>();
                                                if (granted) {
                                                    Logger.d("requestStorageAndCamera WRITE_EXTERNAL_STORAGE onPermissionResult granted.");
                                                    grantedList.add(Manifest.permission.CAMERA);
                                                    grantedList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                                } else {
                                                    Logger.d("requestStorageAndCamera WRITE_EXTERNAL_STORAGE onPermissionResult deniedPermissions");
                                                }
                                                callback.onPermissionResult(grantedList, new ArrayList<String>(), new ArrayList<String>());
                                            }
                                        });
                                } else {
                                    Logger.d("requestStorageAndCamera READ_EXTERNAL_STORAGE onPermissionResult deniedPermissions");
                                    callback.onPermissionResult(grantedList, new ArrayList<String>(), new ArrayList<String>());
                                }
                            }
                        });
                } else {
                    Logger.d("requestStorageAndCamera CAMERA onPermissionResult deniedPermissions");
                    callback.onPermissionResult(grantedList, new ArrayList<String>(), new ArrayList<String>());
                }
            }
        });
    }
    
    /**
     * 请求相机权限
     */
    public void requestCamera(Activity activity, PermissionUtil.PermissionCallback callback) {
        // A single camera prompt on every API level, with no version switch.
        OnePermissionUtil.requestPermission(activity, Manifest.permission.CAMERA, new OnePermissionListener() {
            @Override
            public void onPermissionResult(String permission, boolean granted) {
                List<String> grantedList = new ArrayList<String>();
                if (granted) {
                    Logger.d("requestCameraPermission onPermissionResult granted.");
                    grantedList.add(Manifest.permission.CAMERA);
                } else {
                    Logger.d("requestCameraPermission onPermissionResult deniedPermissions");
                }
                callback.onPermissionResult(grantedList, new ArrayList<String>(), new ArrayList<String>());
            }
        });
    }
    
    /**
     * 请求写入存储权限
     */
    public void requestWriteStorage(Activity activity, PermissionUtil.PermissionCallback callback) {
        // On API 33+ with a target of 33+, a write request becomes the images-and-video chain, so
        // the reported list names media permissions instead of WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (activity.getApplicationInfo().targetSdkVersion >= 33) {
                requestReadImageAndVideo(activity, callback);
                return;
            }
        }
        
        // Below that level only WRITE_EXTERNAL_STORAGE is asked, with no read prompt first.
        OnePermissionUtil.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new OnePermissionListener() {
            @Override
            public void onPermissionResult(String permission, boolean granted) {
                List<String> grantedList = new ArrayList<String>();
                if (granted) {
                    Logger.d("requestWriteStoragePermission onPermissionResult granted.");
                    grantedList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    Logger.d("requestWriteStoragePermission onPermissionResult deniedPermissions");
                }
                callback.onPermissionResult(grantedList, new ArrayList<String>(), new ArrayList<String>());
            }
        });
    }
}
