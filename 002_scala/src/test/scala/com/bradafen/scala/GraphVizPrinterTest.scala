/*
 * Checks GraphVizPrinter by running it as a separate JVM in a temporary folder that holds a
 * written tableau and results file, then asserting on its exit code, stdout and stderr. The model
 * test instead calls MaximumEntropyMarkovModel directly.
 */
package com.bradafen.scala

import java.nio.file.Files

import cc.factorie.la.DenseTensor1
import org.junit.Assert._
import org.junit.Test

import scala.io.Source

class GraphVizPrinterTest {
  /** Runs GraphVizPrinter in a new folder on this tableau and two results, named as arguments. */
  private def run(tableau: String): (Int, String, String) = {
    // Each run gets a fresh folder, and the child uses it as its working directory, so the
    // relative names t.csv and r.txt resolve there.
    val dir = Files.createTempDirectory("graphviz")
    Files.write(dir.resolve("t.csv"), tableau.getBytes)
    Files.write(dir.resolve("r.txt"), "A,1.5\nB,0.5\n".getBytes)
    // Reusing java.home and java.class.path makes the child use the same JVM and classes as the
    // test.
    val process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
      "-cp", System.getProperty("java.class.path"), "com.bradafen.scala.GraphVizPrinter", "t.csv", "r.txt")
      .directory(dir.toFile).start()
    val out = Source.fromInputStream(process.getInputStream).mkString
    (process.waitFor(), out, Source.fromInputStream(process.getErrorStream).mkString)
  }

  @Test def printsALineForEachResult(): Unit = {
    val (code, out, err) = run("Features,A,B\n\n*Transition,ta,tat,1\nTransition,tat,tat.,0,1\n" +
      "*Transition,pa,pa.,,1\nObservation,ta,tat.,0.7\nObservation,pa,pa.,1\n")
    assertEquals(0, code)
    assertEquals("svsf\nsvsf\n", out)
    assertEquals("", err)
  }

  @Test def rejectsMalformedTableaus(): Unit = {
    for ((tableau, message) <- Seq(
      "Features,A\nFeatures,A\n" -> "redefined on line: 1",
      "*Transition,a,b\n" -> "Please define constraints before defining transitions.",
      "Features,A\n*Transition,a,b,1,2\n" -> "more features than there are defined constraints on line: 1")) {
      val (code, _, err) = run(tableau)
      assertEquals(1, code)
      // Passing err as the message shows the whole stderr when the text is not found.
      assertTrue(err, err.contains(message))
    }
  }

  @Test def childFactorsLeadFromParentToChildrenInOrder(): Unit = {
    val model = new MaximumEntropyMarkovModel
    val (a, b, c) = (new State("a"), new State("b"), new State("c"))
    model += new MarkovTransition(b, a, new DenseTensor1(1, 0))
    model += new MarkovTransition(c, a, new DenseTensor1(1, 0))
    // Both transitions leave a, so b then c come back in insertion order.
    assertEquals(Seq(b, c), model.childFactors(a).map(_.getChild))
    assertTrue(model.childFactors(b).isEmpty)
  }
}
