// Stand-in for the LG U+ in-app library's used item.
package com.feelingk.lguiab.vo;

public class UseItemInfo {
}
