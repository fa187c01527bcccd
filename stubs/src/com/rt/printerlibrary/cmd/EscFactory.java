// Stand-in for the Rongta printer SDK, written from this app's calls (rugtek/BP02Activity); not the vendor's code.
package com.rt.printerlibrary.cmd;

public class EscFactory {
    public EscCmd create() {
        return new EscCmd();
    }
}
