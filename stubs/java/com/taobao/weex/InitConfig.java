// Stand-in for the Weex SDK (not served): what the app hands the engine at start (its image loader).
package com.taobao.weex;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;

public class InitConfig {

    private InitConfig() {
    }

    public static class Builder {

        public Builder setImgAdapter(IWXImgLoaderAdapter adapter) {
            return this;
        }

        public InitConfig build() {
            return new InitConfig();
        }
    }
}
