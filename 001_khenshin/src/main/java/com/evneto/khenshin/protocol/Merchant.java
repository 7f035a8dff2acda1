/*
 * Nested under OperationInfo.merchant. Both members are strings read by Gson, and each is null
 * when its key is absent.
 */
package com.evneto.khenshin.protocol;

/** The merchant that receives the payment. */
public class Merchant {
    private String name;
    private String logo;

    public Merchant() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
