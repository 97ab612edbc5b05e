/*
 * Three integer client-type codes, 1 to 3, declared as interface constants.
 */
package com.xh.communits;

public interface IClientType {
    int SMARTCLASS = 1;
    int AICOUDCLASS = 2;//云课堂
    int BAIFENYUN = 3;//百分云
}
