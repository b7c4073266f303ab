package com.britedex.homemodule.bean;

/**
 * 图片选择Bean
 */

public class ImagePickBean {
}
