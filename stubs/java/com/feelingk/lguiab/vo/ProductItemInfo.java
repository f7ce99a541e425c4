// Stand-in for the LG U+ in-app library's product item.
package com.feelingk.lguiab.vo;

public class ProductItemInfo {
}
