/*
 * Holds one line of a player's life-point history as four ints with plain getters and setters.
 * Nothing is validated.
 */
package com.solmedor.duelassistant.bean;

/**
 * One life-point change: type 0 gain, 1 loss, 2 payment, 3 the starting life.
 */
public class LpRecord {

    private int type;
    private int cost;
    /**
     * In the starting record built by CalculateFragment, firstLp and lastLp are both 8000 and cost
     * stays at its default 0.
     */
    private int firstLp;
    private int lastLp;

    public void setType(int type) {
        this.type = type;
    }
    public int getType() {
        return type;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }
    public int getCost() {
        return cost;
    }

    public void setFirstLp(int firstLp) {
        this.firstLp = firstLp;
    }
    public int getFirstLp() {
        return firstLp;
    }

    public void setLastLp(int lastLp) {
        this.lastLp = lastLp;
    }
    public int getLastLp() {
        return lastLp;
    }
}
