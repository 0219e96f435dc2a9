package com.dorvalia.wmcamera.widget.stickers;

/**
 * 可编辑的水印：edit() 打开编辑页并带上当前的可编辑字段
 */
public interface IEditable {
    void edit();
}
