// Stand-in for the Rongta printer SDK, written from this app's calls (rugtek/BP02Activity); not the vendor's code.
package com.rt.printerlibrary.utils;

public enum PrintStatusCmd {
    cmd_PrintFinish
}
