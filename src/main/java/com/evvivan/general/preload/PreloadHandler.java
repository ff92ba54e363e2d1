/*
 * Downloads a named zip archive on a background thread into a cache directory derived from a page
 * URL, then extracts it in place and deletes the archive. The constructor fixes the directory,
 * start records the archive name and begins the download, and the worker thread hands the temp
 * file to unzip once the transfer ends. Progress, unzip start, finish and error are each reported
 * to the JavaScript side through MainActivity.instance.sendToJS with a NativeFlag code.
 */
package com.evvivan.general.preload;

import android.util.Log;

import com.evvivan.general.MainActivity;
import com.evvivan.general.NativeFlag;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PreloadHandler {

    /**
     * Per-server cache directory, ending with '/' whenever the URL contains a slash, so file names
     * are appended to it directly.
     */
    private final String dir;
    /**
     * Set by start before each download and used to name the temp archive.
     */
    private String zipname;
    private int maxSize;    //目标文件大小
    private int curSize;    //当前下载量
    public PreloadHandler(String url, String preloadPath){
        // Keeps everything up to and including the last slash; a URL with no slash gives an empty
        // server, so dir equals preloadPath.
        String server = url.substring(0,url.lastIndexOf('/') + 1);
        dir = preloadPath + server.replaceFirst("://","/").replace(":","#0A");
        File newDir = new File(dir);
        if(!newDir.exists()){newDir.mkdirs();}//创建文件夹
        Log.v("预加载目录：", dir);
    }

    //开始下载
    public void start(String name){
        Log.v("压缩包名：",name);
        zipname = name;
        // The system property preload.url, where it is set, replaces the download server.
        downloadGameRes(System.getProperty("preload.url", "https://assets.example/") + name);
    }

    //下载游戏资源
    private void downloadGameRes(final String _url){
        //临时压缩包路径
        final String tempZipFileName = dir + "temp_" + zipname + ".zip";
        final File tempZipFile = new File(tempZipFileName);

        //开启多线程，异步下载
        new Thread(new Runnable() {
            public void run() {
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                HttpURLConnection connection = null;
                boolean success = false;

                try {
                    URL url = new URL(_url);

                    connection = (HttpURLConnection) url.openConnection();

                    // getResponseCode performs the request; a network failure throws here and goes
                    // to handleError without unzipping.
                    int response = connection.getResponseCode();
                    if (response != HttpURLConnection.HTTP_OK) {
                        //非 200 响应时不下载，直接进入解压流程
                        success = true;
                    } else {
                        inputStream = connection.getInputStream();
                        // Overwrites any temp file that an earlier, broken download left at this path.
                        fileOutputStream = new FileOutputStream(tempZipFile, false);
                        byte[] b = new byte[1024 * 4];
                        int temp;
                        curSize = 0;//当前下载量
                        // getContentLength gives -1 when the server sends no length, so the
                        // reported total can be -1.
                        maxSize = connection.getContentLength();//目标文件大小
                        while ((temp = inputStream.read(b)) != -1) {
                            fileOutputStream.write(b, 0, temp);
                            curSize = curSize + temp;
                            // Sent after every chunk as "current&total", for example "4096&10240"
                            // after the first 4 KB of a 10 KB file.
                            MainActivity.instance.sendToJS(NativeFlag.PRELOAD_LOADING, curSize + "&" + maxSize);
                        }
                        success = true;
                    }

                } catch (Exception e) {
                    handleError(e);
                } finally {
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }

                        if (inputStream != null) {
                            inputStream.close();
                        }

                        if (connection != null) {
                            connection.disconnect();
                        }
                    } catch (Exception e) {
                        handleError(e);
                        // Returning here skips unzip even when the transfer itself completed.
                        return;
                    }
                }

                //下载结束，开始解压
                if (success) {
                    // Also reached for a non-200 response; unzip then opens whatever file is at
                    // the temp path, and if there is none the FileInputStream constructor throws
                    // and an error is reported.
                    MainActivity.instance.sendToJS(NativeFlag.PRELOAD_START_UNZIP,"");
                    unzip(tempZipFile);
                }
            }
        }).start();
    }

    //解压
    private void unzip(File zip) {
        int BUFFER = 4096;
        // Entries are extracted into the directory holding the temp archive, which is dir.
        String outPathString = zip.getParent()+'/';
        String strEntry; //保存每个zip的条目名称

        BufferedOutputStream dest = null; 	//缓冲输出流
        FileInputStream fis;
        ZipInputStream zis = null;

        try {
            fis = new FileInputStream(zip.getAbsolutePath());
            zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry entry; //每个 zip 条目的实例
            while ((entry = zis.getNextEntry()) != null) {
                try {
                    byte[] data = new byte[BUFFER];
                    strEntry = entry.getName();
                    File entryFile = new File(outPathString + strEntry);//创建解压目标即 zip 条目的文件
                    //跳过解压目录之外的条目
                    if (!entryFile.getCanonicalPath().startsWith(new File(outPathString).getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    // Zip directory entries end with "/", so they only create the folder.
                    if(strEntry.endsWith("/")){
                        entryFile.mkdirs();
                        continue;
                    }
                    File entryDir = new File(entryFile.getParent()); //创建解压目标目录(如果不存在)
                    if (!entryDir.exists()) {
                        entryDir.mkdirs();
                    }

                    //写入文件
                    FileOutputStream fos = new FileOutputStream(entryFile);
                    dest = new BufferedOutputStream(fos, BUFFER);
                    int count;
                    while ((count = zis.read(data, 0, BUFFER)) != -1) {
                        dest.write(data, 0, count);
                    }
                    dest.flush();
                    dest.close();
                } catch (Exception e) {
                    // One failing entry ends the whole extraction: the archive is kept and no
                    // finish message is sent.
                    handleError(e);
                    return;
                }
            }

            zis.close();
        } catch (Exception e) {
            handleError(e);
            return;
        } finally {
            // Closes what a failure left open; closing a stream twice does nothing.
            try {
                if (zis != null) {
                    zis.close();
                }
            } catch (Exception e) {
            }
            try {
                if (dest != null) {
                    dest.close();
                }
            } catch (Exception e) {
            }
        }

        //删除压缩包
        zip.delete();
        // Sent only when every entry was processed without an exception.
        MainActivity.instance.sendToJS(NativeFlag.PRELOAD_FINISH,"");
    }

    //处理错误
    private void handleError(Exception alert){
        // The JavaScript side gets no detail; the exception is only printed to the stack trace.
        MainActivity.instance.sendToJS(NativeFlag.PRELOAD_ERROR,"");
        alert.printStackTrace();
    }


}
