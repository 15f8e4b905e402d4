/*
 * Final class with no members, so it holds no state or constants.
 */
package com.huawei.dbank.mediaq.service.data;

public final class DBankContract {
    
}
