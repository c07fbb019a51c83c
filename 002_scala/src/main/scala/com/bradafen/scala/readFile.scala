package com.bradafen.scala

import java.io.FileReader

import com.opencsv.CSVReader

/** Reads a comma-separated file into its rows of cells. */
object readFile {
  def read(fileName: String): java.util.List[Array[String]] = {
    val reader = new CSVReader(new FileReader(fileName))
    try reader.readAll finally reader.close()
  }
}
