package com.weldatra.sdk.open.callback;

/**
 * 修改玩家角色名称的回调类型（暂无结果回传）
 */
public interface ChangePlayerRoleNameCallback {
}
