/*
 * Reports whether an int occurs in an array by counting every match across the whole array, so an
 * empty array gives false.
 */
package com.solmedor.duelassistant.ui.fragment;

class IntArrayUtil {
    public static boolean cunZai(int[] array,int jianCha){
        int count=0;
        for(int i=0;i<array.length;i++){
            int a=array[i];
            if(a==jianCha){
                count++;
            }
        }
        return count!=0;
    }
}
