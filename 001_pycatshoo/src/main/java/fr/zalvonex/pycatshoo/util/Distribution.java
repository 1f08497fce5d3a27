/*
 * Describes a probability law by a DistributionType and a parameter array read by position, and
 * computes its density, lower and upper bounds, mean, standard deviation and parameter checks. The
 * instance methods distPDF, distMin, distMax and verify read the stored double array. The static
 * methods mean and stdDev take a boxed Double array, so distMax boxes the stored values when it
 * calls mean. Each method switches on the type and indexes parameters by position, so calling
 * verify first catches arrays whose length does not fit the type. The two gamma approximations
 * serve the Frechet, Gamma and Weibull formulas, and only gamma is called inside the class.
 */
package fr.zalvonex.pycatshoo.util;

import fr.zalvonex.pycatshoo.core.model.system.DistributionType;

import java.util.Arrays;

/** Tools for probabilistic distribution of parameters.
 *
 */
public class Distribution {
  /** type of distribution. */
  private DistributionType type;

  /** parameters of distribution (depending on type). */
  private double[] parameters;

  /** Lanczos approximation coefficients used by gamma. */
  static double[] p = new double[] {1.000000000190015, 76.18009172947146, -86.50532032941676,
      24.01409824083091, -1.2317395724501554, 0.0012086509738661786, -0.000005395239384953128};

  /** Build distribution from type and parameters.
   *
   * @param dtype distribution type
   * @param dParameters distribution parameters
   */
  public Distribution(DistributionType dtype, double[] dParameters) {
    // The caller's array is kept by reference, not copied, so later changes made to it by the
    // caller change this distribution.
    parameters = dParameters;
    type = dtype;
  }

  /** Build distribution from type and parameters (as Double array, null values are skipped).
   *
   * @param dtype distribution type
   * @param dParameters distribution parameters
   */
  public Distribution(DistributionType dtype, Double[] dParameters) {
    // Null entries are dropped rather than replaced, so later values shift left: {null, 2.0, 3.0}
    // becomes {2.0, 3.0}, and verify then sees the shorter length.
    this.parameters = Arrays.stream(dParameters).filter(i -> i != null).mapToDouble(i -> i).toArray();
    type = dtype;
  }

  /** Compute Gamma function.
   *
   * @param z parameter
   * @return gamma value
   */
  public static double gammaMB(double z) {
    // Independent of the p table and of gamma: it keeps its own six coefficients and starts its
    // series at 1.0.
    double[] coef = {76.18009173, -86.50532033, 24.01409822, -1.231739516, 0.00120858003, -0.00000536382};

    double x;
    double y;
    double tmp;
    double ser;

    // The series works on x = z - 1, and each loop pass adds 1 to y, so coef[i] is divided by z +
    // i for i = 0..5; for z = 3 the divisors are 3, 4, ..., 8.
    x = z - 1.0;
    y = x;
    tmp = x + 5.5;
    // tmp becomes t - (x+0.5)·ln t with t = x + 5.5, so exp(-tmp) equals t^(x+0.5)·e^(-t) computed
    // with a single exponential.
    tmp = tmp - (x + 0.5) * Math.log(tmp);
    ser = 1.0;

    for (int i = 0; i <= 5; i++) {
      y = y + 1;
      ser = ser + coef[i] / y;
    }

    return Math.exp(-tmp) * (2.50662827465 * ser);

  }

  /** Compute Gamma function based on Lanczos approximation.
   * It uses g = 5.
   *
   * @param z parameter
   * @return gamma
   */
  public static double gamma(double z) {
    // Values below 0.5 are mapped to 1 - z, which is above 0.5, so the recursion goes at most one
    // level deep. z = 0 gives sin(0) = 0 and a result of positive infinity.
    if (z < 0.5) {
      // Use the reflection formula for z < 0.5

      return Math.PI / (Math.sin(Math.PI * z) * gamma(1 - z));
    } else {
      // After this shift the loop divides p[i] by z + i, which is the caller's z - 1 + i; for a
      // caller's z = 1 the divisors are 1, 2, ..., 6.
      z -= 1;
      double x = p[0];

      for (int i = 1; i < p.length; i++) {
        x += p[i] / (z + i);
      }

      double t = z + 5 + 0.5;

      return Math.sqrt(2 * Math.PI) * Math.pow(t, z + 0.5) * Math.exp(-t) * x;
    }
  }

  /**
   * Computes expected value of a law, given its type and parameters.
   *
   * @param type
   *          Type of law
   * @param params
   *          Parameters of law
   * @return expected value <code>double</code>
   */
  static public double mean(DistributionType type, Double[] params) {
    // Values are boxed, so every element read for the given type must be non-null, or unboxing
    // throws NullPointerException. Any type without a case returns 0.
    double retval = 0;

    switch (type) {
      case NONE:
        retval = 0;
        break;

      case EXPONENTIAL:
        retval = 1 / params[0];
        break;

      // The value is finite only for params[0] > 1. For example, {2, 3} gives 3·gamma(0.5) ≈ 5.32.
      case FRECHET:
        if (params[0] > 1) {
          retval = params[1] * gamma(1 - 1 / params[0]);
        } else {
          retval = Double.POSITIVE_INFINITY;
        }

        break;

      case GAMMA:
        // Shape over rate: {2, 0.5} gives 4.
        retval = params[0] / params[1];
        break;

      case GUMBEL:
        retval = params[0];
        break;

      case LOGNORMAL:
        // The two parameters are the mean and deviation of ln X: {0, 1} gives e^0.5 ≈ 1.649.
        retval = Math.exp(params[0] + (params[1] * params[1]) / 2);
        break;

      case NORMAL:
        retval = params[0];
        break;

      case PARETO:
        if (params[0] > 1) {
          retval = params[1] / (params[0] - 1);
        } else {
          retval = 10;
        }

        break;

      // Arithmetic mean of min, mode and max: {1, 2, 6} gives 3.
      case TRIANGULAR:
        retval = (params[0] + params[1] + params[2]) / 3;
        break;

      case UNIFORM:
        retval = (params[0] + params[1]) / 2;
        break;

      // params[1] multiplies gamma(1 + 1/params[0]); with params[0] = 1 this is gamma(2) = 1, so
      // the mean equals params[1].
      case WEIBULL:
        retval = params[1] * gamma(1 + 1 / params[0]);
        break;
        
      // (b - a)/ln(b/a) with a = params[0] and b = params[1]: {1, e} gives e - 1 ≈ 1.718. Equal
      // bounds give 0/0, which is NaN.
      case LOGUNIFORM:
        retval = (params[1] - params[0]) / Math.log(params[1]/params[0]);
        break;

      default:
        break;
    }

    return retval;
  }

  /**
   * Computes standard deviation
   *
   * @param type
   *          Type of law
   * @param params
   *          Parameters of law
   * @return standard deviation <code>double</code>
   */
  static double stdDev(DistributionType type, Double[] params) {
    // Follows mean case by case. For the exponential law the deviation equals the mean,
    // 1/params[0], and Gumbel and Normal return params[1] directly.
    double retval = 0;

    switch (type) {
      case NONE:
        retval = 0;
        break;

      case EXPONENTIAL:
        retval = 1 / params[0];
        break;

      // A finite value needs params[0] > 2, a stricter limit than the params[0] > 1 that mean
      // requires; otherwise the result is positive infinity.
      case FRECHET:
        if (params[0] > 2) {
          retval = params[1] * Math.sqrt(gamma(1.0 - 2.0 / params[0]) - Math.pow(gamma(1 - 1 / params[0]), 2));
        } else {
          retval = Double.POSITIVE_INFINITY;
        }

        break;

      case GAMMA:
        retval = Math.sqrt(params[0]) / params[1];
        break;

      case GUMBEL:
        retval = params[1];
        break;

      case LOGNORMAL:
        retval = Math.sqrt((Math.exp(params[1] * params[1]) - 1) * Math.exp(2 * params[0] + params[1] * params[1]));
        break;

      case NORMAL:
        retval = params[1];
        break;

      case PARETO:
        if (params[0] > 2) {
          retval = params[1] * Math.sqrt(params[0] / (params[0] - 1) / (params[0] - 1) / (params[0] - 2));
        } else {
          retval = 10;
        }

        break;

      case TRIANGULAR:

        // (a²+b²+c²-ab-ac-bc)/18 under the root: {0, 0, 6} gives sqrt(36/18) ≈ 1.414.
        retval = Math
            .sqrt((params[0] * params[0] + params[1] * params[1] + params[2] * params[2] - params[0] * params[1]
                - params[0] * params[2] - params[1] * params[2]) / 18);

        break;

      case UNIFORM:
        // {0, 12} gives 12/sqrt(12) ≈ 3.464.
        retval = (params[1] - params[0]) / Math.sqrt(12);
        break;

      case WEIBULL:
        retval = params[1] * Math.sqrt(gamma(1 + 2 / params[0]) - Math.pow((gamma(1 + 1 / params[0])), 2));
        break;
        
      case LOGUNIFORM:
        // Square root of E[X²] - E[X]², where E[X²] = (b² - a²)/(2·ln(b/a)) and E[X] is the value
        // mean returns for LOGUNIFORM.
        retval = Math.sqrt((params[1]*params[1]-params[0]*params[0])/2/Math.log(params[1]/params[0])-
            Math.pow((params[1] - params[0]) / Math.log(params[1]/params[0]),2));
        break;

      default:
        break;
    }

    return retval;
  }

  /**
   * Probability density function (PDF) of law for a given abscise.
   *
   * @param x
   *          Abscise for the PDF estimation
   * @return The value for the PDF
   */
  public double distPDF(final double x) {
    // Reads the stored primitive array, so it sees the null-filtered parameters. Types without a
    // case, NONE among them, give density 0.
    double c;
    double sigmaa;
    double z;
    double retval = 0;

    switch (type) {
      case EXPONENTIAL:
        retval = Math.exp(-x * parameters[0]) * parameters[0];
        break;

      case FRECHET:

        retval = (parameters[0] / parameters[1]) * Math.pow(x / parameters[1], -parameters[0] - 1)
            * Math.exp(-Math.pow((x / parameters[1]), -parameters[0]));

        break;

      case GAMMA:
        retval = Math.pow(x, parameters[0] - 1) * (Math.pow(parameters[1], parameters[0])) / gamma(parameters[0])
            / Math.exp(x * parameters[1]);
        break;

      case GUMBEL:
        sigmaa = 1.28254983;
        // x is converted to the standardized variable z using the two constants together with
        // params[0] and params[1]. The density is then exp(-(z + e^-z)) scaled by
        // sigmaa/params[1].
        z = (x - parameters[0] + 0.5772156649 * parameters[1] / sigmaa) * sigmaa / parameters[1];
        retval = sigmaa / parameters[1] * Math.exp(-(z + Math.exp(-z)));
        break;

      case LOGNORMAL:

        // Returns 0 for x <= 0, so Math.log never receives a non-positive argument.
        retval = (x > 0)
            ? Math.exp(-0.5 * (Math.pow(((Math.log(x) - parameters[0]) / parameters[1]), 2)))
                / (x * parameters[1] * Math.sqrt(2 * Math.PI))
            : 0;

        break;

      case NORMAL:

        retval = Math.exp((x - parameters[0]) * (x - parameters[0]) / (-2 * parameters[1] * parameters[1]))
            / Math.sqrt(2 * Math.PI) / parameters[1];

        break;

      case PARETO:

        // Uses the form (1 + x/θ)^-(γ+1), so the support starts at 0, the same lower bound that
        // distMin returns.
        retval = parameters[0] / parameters[1] * Math.pow(1 + x / parameters[1], -parameters[0] - 1);
        break;

      case TRIANGULAR:
        // c = 2/(max - min) is the peak height at the mode. With {0, 1, 4}, c = 0.5, so x = 1
        // gives 0.5 and x = 2 gives 0.5·(2-4)/(1-4) ≈ 0.333.
        c = 2 / (parameters[2] - parameters[0]);

        if ((x >= parameters[0]) && (x <= parameters[2])) {
          retval = (x <= parameters[1]) ? c * (x - parameters[0]) / (parameters[1] - parameters[0])
              : c * (x - parameters[2]) / (parameters[1] - parameters[2]);
        } else {
          retval = 0;
        }

        break;

      case UNIFORM:
        if ((x >= parameters[0]) && (x <= parameters[1])) {
          retval = 1 / (parameters[1] - parameters[0]);
        } else {
          retval = 0;
        }

        break;

      case WEIBULL:
        retval = parameters[0] / parameters[1] * Math.pow((x / parameters[1]), parameters[0] - 1)
            * Math.exp(-(Math.pow((x / parameters[1]), parameters[0])));
        break;
        
      case LOGUNIFORM:
        if ((x >= parameters[0]) && (x <= parameters[1])) {
          // Density 1/(x·(ln b - ln a)) on the inclusive range [a, b]; with {1, e} this is 1/x.
          retval = 1 / (x*(Math.log(parameters[1])-Math.log(parameters[0])));
        } else {
          retval = 0;
        }
        break;

      default:
        break;
    }

    return retval;
  }

  /**
   * Computes minimum value for distribution.
   *
   * @return min value <code>double</code>
   */
  public double distMin() {
    // Bounded laws return their lower endpoint, and laws on non-negative values return 0. Normal
    // and Gumbel return the mean minus three standard deviations, and types without a case give 0.
    double retval = 0;

    switch (type) {
      case EXPONENTIAL:
        retval = 0;
        break;

      case FRECHET:
        retval = 0;
        break;

      case GAMMA:
        retval = 0;
        break;

      case GUMBEL:
        retval = parameters[0] - 3 * parameters[1];
        break;

      case LOGNORMAL:
        retval = 0;
        break;

      case NORMAL:
        retval = parameters[0] - 3 * parameters[1];
        break;

      case PARETO:
        retval = 0;
        break;

      case TRIANGULAR:
        retval = parameters[0];
        break;

      case UNIFORM:
        retval = parameters[0];
        break;

      case WEIBULL:
        retval = 0;
        break;
        
      case LOGUNIFORM:
        retval = parameters[0];
        break;

      default:
        break;
    }

    return retval;
  }

  /**
   * Computes maximum value for distribution.
   *
   * @return max value <code>double</code>
   */
  public double distMax() {
    // Bounded laws return their upper endpoint; the others get a tail cut-off, such as 4/rate for
    // the exponential (rate 0.5 gives 8) or mean plus three standard deviations for Gamma, Gumbel
    // and Normal.
    double retval = 0;

    switch (type) {
      case EXPONENTIAL:
        retval = 4 / parameters[0];
        break;

      case FRECHET:
        // With params[0] <= 2 there is no finite deviation, so the result is 0 rather than a
        // mean-plus-three-deviations value.
        retval = (parameters[0] > 2) ? parameters[1] * gamma(1 - 1 / parameters[0])
            + 3 * parameters[1] * Math.sqrt(gamma(1 - 2 / parameters[0]) - Math.pow(gamma(1 - 1 / parameters[0]), 2)) : 0;
        break;

      case GAMMA:
        retval = (parameters[0] + 3 * Math.sqrt(parameters[0])) / parameters[1];
        break;

      case GUMBEL:
        retval = parameters[0] + 3 * parameters[1];
        break;

      case LOGNORMAL:
        // Mean plus three standard deviations, using the same expressions as mean and stdDev, but
        // capped at 10 by Math.min.
        retval = Math.min((Math.exp(parameters[0] + parameters[1] * parameters[1] / 2)
            + 3 * (Math.sqrt((Math.exp(parameters[1] * parameters[1]) - 1)
            * Math.exp(2 * parameters[0] + parameters[1] * parameters[1])))),
            10);
        break;

      case NORMAL:
        retval = parameters[0] + 3 * parameters[1];
        break;

      case PARETO:

        // Boxes the two stored values to call the static mean; the cut-off is three times the
        // mean, not a value based on the deviation.
        retval = 3 * mean(type, new Double[] {parameters[0], parameters[1]});
        break;

      case TRIANGULAR:
        retval = parameters[2];
        break;

      case UNIFORM:
        retval = parameters[1];
        break;

      case WEIBULL:

        retval = 3 * mean(type, new Double[] {parameters[0], parameters[1]});
        break;
        
      case LOGUNIFORM:
        retval = parameters[1];
        break;

      default:
        break;
    }

    return retval;
  }

  /**
   * Control of distribution law's parameters.
   * @return error message or null
   */
  public String verify() {
    // Returns the message of the first failed check, or null if all pass. NONE is accepted with
    // any parameters, even an empty array.
    String str = null;

    if (type == DistributionType.NONE) {
      return null;
    }

    // Exponential takes 1 parameter, Triangular takes 3, and every other type takes 2, UNIFORM and
    // LOGUNIFORM included. Checking the length first keeps the indexed reads below in range.
    int nbParam = (type == DistributionType.EXPONENTIAL) ? 1
        : ((type == DistributionType.TRIANGULAR) ? 3 : 2);

    if (parameters.length != nbParam) {
      return "Incorrect number of parameters for distribution law " + type.toString();
    }

    switch (type) {
      case EXPONENTIAL:
        if (parameters[0] <= 0) {
          str = "Parameter alpha is negative";
        }

        break;

      case FRECHET:
      case GAMMA:
        if (parameters[0] <= 0) {
          str = "Parameter alpha is negative";
        } else if (parameters[1] <= 0) {
          str = "Parameter beta is negative";
        }

        break;

      case GUMBEL:
      case LOGNORMAL:
      case NORMAL:
        if (parameters[1] <= 0) {
          str = "Parameter sigma is negative";
        }

        break;

      case PARETO:
        if (parameters[0] <= 0) {
          str = "Parameter gamma is negative";
        } else if (parameters[1] <= 0) {
          str = "Parameter theta is negative";
        }

        break;

      case TRIANGULAR:
        // Checks min <= mode <= max on {min, mode, max}; equal values pass.
        if (parameters[2] < parameters[0]) {
          str = "Error on limits (min>max)";
        } else if ((parameters[1] < parameters[0]) || (parameters[2] < parameters[1])) {
          str = "Error intermediate point (min>interm ou interm>max)";
        }

        break;

      case UNIFORM:
      case LOGUNIFORM:
        if (parameters[1] < parameters[0]) {
          str = "Error on limits (min>max)";
        } else if ((type == DistributionType.LOGUNIFORM) && (parameters[1]*parameters[0]<=0) ) {
          str = "Error on limits (min et max are different signes)";
        }

        break;

      case WEIBULL:
        if (parameters[0] <= 0) {
          str = "Parameter beta is negative";
        } else if (parameters[1] <= 0) {
          str = "Parameter theta is negative";
        }

        break;

      default:
        break;
    }

    return str;
  }
}
