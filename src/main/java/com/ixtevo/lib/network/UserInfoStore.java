/*
 * Stores one WeChatDataModel as JSON under the "userInfo" key of the default MMKV store, through
 * the shared instance. Saving null writes an empty string.
 */
package com.ixtevo.lib.network;

import com.blankj.utilcode.util.GsonUtils;
import com.tencent.mmkv.MMKV;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UserInfoStore {
  @NotNull
  public static final UserInfoStore instance = new UserInfoStore();

  @Nullable
  public final WeChatDataModel getUserInfo() {
    return GsonUtils.fromJson(MMKV.defaultMMKV().getString("userInfo", ""), WeChatDataModel.class);
  }

  public final void saveUserInfo(@Nullable WeChatDataModel user) {
    MMKV.defaultMMKV().putString("userInfo", user == null ? "" : GsonUtils.toJson(user));
  }
}
