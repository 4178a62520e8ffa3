package com.braneza.kuailepai.adapter;

/** The goods' photos; the auction screen only declares it. */
public class B3_ProductPhotoAdapter {
}
