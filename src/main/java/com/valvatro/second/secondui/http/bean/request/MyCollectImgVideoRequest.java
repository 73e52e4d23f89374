package com.valvatro.second.secondui.http.bean.request;

public class MyCollectImgVideoRequest {

//    "page": 1页数
//	"page_num": 10每页数量
//	"type": 0图片 1视频
}
