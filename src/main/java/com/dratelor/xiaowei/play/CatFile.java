package com.dratelor.xiaowei.play;

import com.dratelor.encode.encodebean.StreamFile;

/**
 * 猫眼设备上的一个图片或录像文件（旧相册页使用），与 StreamFile 相同。
 */
public class CatFile extends StreamFile {
}
