package com.dxbkuc.entity;

/**
 * Stand-in for the channel SDK's share parameters, which are not here: Utils only creates one.
 */
public class ShareInfo {
}
