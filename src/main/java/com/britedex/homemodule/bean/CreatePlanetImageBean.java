package com.britedex.homemodule.bean;

/**
 * Data type of HomeMainControl.get_creat_star, which sends no request; the code reads nothing from it.
 */
public class CreatePlanetImageBean {
}
