package com.ixtevo.platform;

import androidx.databinding.BindingBuildInfo;

// 数据绑定构建信息标记类
@BindingBuildInfo
public class BindingInfo {

}
